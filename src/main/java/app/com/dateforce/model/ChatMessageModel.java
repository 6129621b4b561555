package app.com.dateforce.model;

/**
 * One message row of ChatAdapter. messageType 0 is an incoming message, 1 an outgoing one.
 */
public class ChatMessageModel {

    private String userName = "", chatMessage = "";
    private int messageType;

    public int getMessageType() {
        return messageType;
    }

    public String getUserName() {
        return userName;
    }

    public String getChatMessage() {
        return chatMessage;
    }
}
