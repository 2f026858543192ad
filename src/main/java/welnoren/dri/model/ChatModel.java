/*
 * Carries one chat message as five raw strings, with a getter and setter for each and no checks or
 * conversion, so callers parse the time and compare the user type themselves.
 */
package welnoren.dri.model;

/**
 * One chat message: user type "1" is the driver's own; the time is the server's UTC "yyyy-MM-dd HH:mm:ss".
 */
public class ChatModel {

    /**
     * The fields are package-private, so classes in this package can set them directly as well as
     * through the setters.
     */
    String userType;
    String message;
    String chatTime;
    String userName;
    String userImage;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getChatTime() {
        return chatTime;
    }

    public void setChatTime(String chatTime) {
        this.chatTime = chatTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }
}
