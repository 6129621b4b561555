/*
 * Reports a finished in-app subscription purchase to the backend and records the server's status
 * and message. executeService turns the purchase details into a form-encoded body, posts it with
 * the token through WSUtils to a fixed endpoint, and passes the reply text to parseResponse.
 * parseResponse fills the fields that the getters return. Non-string inputs such as the purchase
 * time, the auto-renew flag and the period are sent as their text forms. The whole exchange
 * finishes inside executeService, so results can be read right after it returns.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import app.com.dateforce.model.UserProfileModel;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSubscriptionService {

    private static final String TAG = AddSubscriptionService.class.getSimpleName();
    /**
     * Holds 0 until a parsed reply carries a status; a null, blank or malformed reply leaves it
     * unchanged.
     */
    private int responseStatus;
    private String responseMessage = "";
    private UserProfileModel userProfileModel = null;
    private Context context;

    public AddSubscriptionService(Context context) {
        this.context = context;
    }

    public void executeService(String purchaseToken, String orderId, String packageName, String productId, long purchaseTime, String plan,
                               boolean autoRenewing, String currency, String amount, int subscriptionPeriod, String apiResponseToken) {
        WSUtils mWSUtils = new WSUtils();
        // The body from createAddSubscriptionRequest carries ten fields, built before the request
        // is sent.
        String response = mWSUtils.callHttpPostService(context, "https://api.backend.example/api/addSubscription",
                createAddSubscriptionRequest(purchaseToken, orderId, packageName, productId, purchaseTime, plan, autoRenewing,
                        currency, amount, subscriptionPeriod), apiResponseToken);

        //Parsing
        parseResponse(response);
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public UserProfileModel getUserProfileModel() {
        return userProfileModel;
    }

    private void parseResponse(String response) {
        // A null or whitespace-only reply returns early without touching status or message.
        if (response == null || response.trim().length() <= 0) {
            return;
        }
        Log.d(TAG, "RESPONSE : " + response);

        try {
            JSONObject responseJsonObject = new JSONObject(response);

            // A reply with no status key gives 0 and one with no message key gives "", through
            // optInt and optString.
            responseStatus = responseJsonObject.optInt("status");
            responseMessage = responseJsonObject.optString("message");
        } catch (JSONException e) {
            // Malformed JSON is only printed; the earlier values of status and message stay in
            // place.
            e.printStackTrace();
        }
    }

    //=============( Create Request Body )==============
    private RequestBody createAddSubscriptionRequest(String purchaseToken, String orderId, String packageName, String productId,
                                                     long purchaseTime, String plan, boolean autoRenewing, String currency,
                                                     String amount, int subscriptionPeriod) {
        FormEncodingBuilder requestBodyBuilder = new FormEncodingBuilder();
        requestBodyBuilder.add("purchaseToken", purchaseToken);
        requestBodyBuilder.add("orderId", orderId);
        requestBodyBuilder.add("packageName", packageName);
        requestBodyBuilder.add("productId", productId);
        // The long is sent as decimal text, so 1500000000000 becomes the value "1500000000000".
        requestBodyBuilder.add("purchaseTime", String.valueOf(purchaseTime));
        requestBodyBuilder.add("plan", plan);
        // String.valueOf turns the flag into the text "true" or "false".
        requestBodyBuilder.add("autoRenewing", String.valueOf(autoRenewing));
        requestBodyBuilder.add("currency", currency);
        requestBodyBuilder.add("amount", amount);
        // The period is sent as decimal text, so 3 becomes "3".
        requestBodyBuilder.add("subscriptionPeriod", String.valueOf(subscriptionPeriod));
        return requestBodyBuilder.build();
    }
}
