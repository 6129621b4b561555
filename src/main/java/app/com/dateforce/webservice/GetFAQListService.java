/*
 * Requests one page of FAQ entries with a form-encoded POST carrying page and pageSize, then
 * parses the JSON reply into a status, a message and a list of FAQListModel. executeService builds
 * the body, sends it through WSUtils.callHttpPostService with the access token and passes the
 * returned text to parseResponse, which fills the fields the getters return. Nothing is cleared
 * between calls, so an earlier page's list remains visible if a later reply is blank or has no
 * entries.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import app.com.dateforce.model.FAQListModel;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFAQListService {
    
    private static final String TAG = GetFAQListService.class.getSimpleName();
    
    private Context context = null;
    
    private int responseStatus;
    private String responseMessage = "";
    
    /**
     * Stays null unless a status-1 reply holds a non-empty data.faqlisting array.
     */
    private ArrayList<FAQListModel> alFAQListing = null;
    
    public GetFAQListService(Context context) {
        this.context = context;
    }
    
    public void executeService(int page, int size, String accessToken) {
        String url = "https://api.matchapp.example/api/gettingfaqs";
        Log.d(TAG, "REQUEST : " + url);
        String response = new WSUtils().callHttpPostService(context, url, createFAQListRequest(page, size), accessToken);
        parseResponse(response);
    }
    
    public int getResponseStatus() {
        return responseStatus;
    }
    
    public String getResponseMessage() {
        return responseMessage;
    }
    
    public ArrayList<FAQListModel> getAlFAQListing() {
        return alFAQListing;
    }
    
    private void parseResponse(String response) {
        // Null or whitespace-only replies leave status at its last value, 0 on a fresh instance.
        if (response == null || response.trim().length() <= 0)
            return;
        
        Log.d(TAG, "RESPONSE : " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            responseStatus = jsonObject.optInt("status");
            responseMessage = jsonObject.optString("message");

            if (responseStatus == 1) {
                JSONObject objData = jsonObject.optJSONObject("data");
                if (objData != null) {
                    // Entries sit one level down, under data.faqlisting, rather than directly
                    // under data.
                    JSONArray faqListing = objData.optJSONArray("faqlisting");
                    if (faqListing != null) {
                        int arrLength = faqListing.length();
                        if (arrLength > 0) {
                            alFAQListing = new ArrayList<>();
                            for (int i = 0; i < arrLength; i++) {
                                // A non-object element throws JSONException; the catch ends the
                                // loop, keeping the entries already added.
                                JSONObject faqObj = faqListing.getJSONObject(i);
                                if (faqObj != null) {
                                    FAQListModel m = new FAQListModel();
                                    // The entry's _id becomes the FAQ id; missing keys read as
                                    // empty strings.
                                    m.setFaqID(faqObj.optString("_id"));
                                    m.setQuestion(faqObj.optString("question"));
                                    m.setAnswer(faqObj.optString("answer"));
                                    m.setUpdatedAt(faqObj.optString("updatedAt"));
                                    
                                    alFAQListing.add(m);
                                    alFAQListing.trimToSize();
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    private RequestBody createFAQListRequest(int page, int size) {
        WSConstants constants = new WSConstants();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Both numbers go as decimal text, so page 1 with size 20 sends page=1 and pageSize=20.
        builder.add("page", String.valueOf(page));
        builder.add("pageSize", String.valueOf(size));
        return builder.build();
    }
}
