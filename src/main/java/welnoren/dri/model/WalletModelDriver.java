/*
 * Plain holder for five private string values: amount, appointment id, date, message and
 * transaction id. Each is read and written only through its getter and setter, with no validation
 * or conversion.
 */
package welnoren.dri.model;

public class WalletModelDriver {
    /**
     * The field names start with capitals, while the setter parameters are lowercase, so every
     * setter assigns through this explicitly.
     */
    private String Amount;

    private String AppointmnetId;

    private String Date;

    private String Message;



    private String TransactionId;

    public String getTransactionId() {
        return TransactionId;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public void setTransactionId(String transactionId) {
        this.TransactionId = transactionId;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        this.Date = date;
    }

    public String getAppointmnetId() {
        return AppointmnetId;
    }

    public void setAppointmnetId(String appointmnetId) {
        this.AppointmnetId = appointmnetId;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        this.Amount = amount;
    }
}
