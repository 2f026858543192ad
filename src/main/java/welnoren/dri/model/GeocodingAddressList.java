/*
 * Holds one formatted address string behind a getter and setter, with no parsing or validation.
 */
package welnoren.dri.model;

public class GeocodingAddressList {
    String formatted_address;

    public String getFormatted_address() {
        return formatted_address;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }
}
