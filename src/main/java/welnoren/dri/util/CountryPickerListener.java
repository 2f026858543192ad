/*
 * Callback with one method that receives a chosen country's name, code and dial code.
 */
package welnoren.dri.util;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode);
}
