/*
 * Holds one booking as eleven raw strings, each with a getter and setter. Nothing is parsed or
 * checked, and a field that was never set stays null.
 */
package welnoren.dri.model;

/**
 * One booking row: booking type "1" is a trip and "3" a package; all fields are the server's raw strings.
 */
public class MyBookingModel {

    /**
     * Stored as text such as "1" or "3", so callers compare it with equals rather than as a
     * number.
     */
    String bookingType;
    String app_appointment_id;
    String pick_address;
    String drop_address;
    String status;
    /**
     * Date and time are kept as separate raw strings and are not combined or parsed here.
     */
    String date;
    String time;
    String package_Time;
    String packageType;
    String package_Distance;
    /**
     * Because the field name starts with "get", its accessors become getGetPackage_Price and
     * setGetPackage_Price.
     */
    String getPackage_Price;

    public String getBookingType() {
        return bookingType;
    }

    public void setBookingType(String bookingType) {
        this.bookingType = bookingType;
    }

    public String getApp_appointment_id() {
        return app_appointment_id;
    }

    public void setApp_appointment_id(String app_appointment_id) {
        this.app_appointment_id = app_appointment_id;
    }

    public String getPick_address() {
        return pick_address;
    }

    public void setPick_address(String pick_address) {
        this.pick_address = pick_address;
    }

    public String getDrop_address() {
        return drop_address;
    }

    public void setDrop_address(String drop_address) {
        this.drop_address = drop_address;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPackage_Time() {
        return package_Time;
    }

    public void setPackage_Time(String package_Time) {
        this.package_Time = package_Time;
    }

    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public String getPackage_Distance() {
        return package_Distance;
    }

    public void setPackage_Distance(String package_Distance) {
        this.package_Distance = package_Distance;
    }

    public String getGetPackage_Price() {
        return getPackage_Price;
    }

    public void setGetPackage_Price(String getPackage_Price) {
        this.getPackage_Price = getPackage_Price;
    }
}
