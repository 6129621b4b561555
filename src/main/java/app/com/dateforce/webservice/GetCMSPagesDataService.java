/*
 * Loads the text of three content pages (about us, privacy policy, terms) with one GET call and
 * packs each page's title and content into a single CMSPagesModel. A caller constructs it, calls
 * executeService with the token, then reads the status, message and model. The model stays null
 * unless the reply has status 1 and a "data" object; sections missing from "data" simply leave
 * their fields unset.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import app.com.dateforce.model.CMSPagesModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to call get CMS pages data web service.
 */
public class GetCMSPagesDataService {

    private static final String TAG = GetCMSPagesDataService.class.getSimpleName();
    private Context context;
    private int responseStatus;
    private String responseMessage = "";
    /**
     * Null until a successful reply with a "data" object; callers must check it before reading
     * page text.
     */
    private CMSPagesModel cmsPagesModel = null;

    // Constants used for parsing.
    private static final String CONTENT = "content";
    /**
     * Each page object uses the same two keys, so these constants are shared by all three
     * sections.
     */
    private static final String TITLE = "title";

    public GetCMSPagesDataService(Context context) {
        this.context = context;
    }

    /**
     * Method to execute Service Calling
     */
    public void executeService(String apiResponseToken) {
        Log.d(TAG, "REQUEST : https://api.service.example/api/getCmsPages");

        String response = new WSUtils().callHttpGetService("https://api.service.example/api/getCmsPages", apiResponseToken);
        parseResponse(response);
    }

    /**
     * Method to get Response Status. It will be 1 for success.
     */
    public int getResponseStatus() {
        return responseStatus;
    }

    /**
     * Method to get Response Message.
     */
    public String getResponseMessage() {
        return responseMessage;
    }

    /**
     * Method to get Cms Pages Data.
     */
    public CMSPagesModel getCmsPagesModel() {
        return cmsPagesModel;
    }

    /**
     * Method to parse response.
     */
    private void parseResponse(String response) {

        // A null or blank reply leaves the model null (or the previous one on a reused instance)
        // and the status at 0 on a fresh instance.
        if (response != null && response.trim().length() > 0) {
            Log.d(TAG, "RESPONSE : " + response);

            try {
                JSONObject platformLoginJObj = new JSONObject(response);
                responseStatus = platformLoginJObj.optInt("status");
                responseMessage = platformLoginJObj.optString("message");
                if (responseStatus == 1) {
                    JSONObject dataJObj = platformLoginJObj.optJSONObject("data");
                    if (dataJObj != null) {
                        // The model is created as soon as "data" exists, even if none of the three
                        // sections is present, so a non-null model may carry no text.
                        cmsPagesModel = new CMSPagesModel();

                        JSONObject aboutUsJObj = dataJObj.optJSONObject("aboutUs");
                        // The server keys are "aboutUs", "policy" and "tac"; a misspelled key just
                        // yields null and that section is skipped.
                        JSONObject privacyPolicyJObj = dataJObj.optJSONObject("policy");
                        JSONObject TnCJObj = dataJObj.optJSONObject("tac");

                        if (aboutUsJObj != null) {
                            // optString returns an empty string for a missing title or content, so
                            // a present section always sets both fields.
                            cmsPagesModel.setAboutUsTitle(aboutUsJObj.optString(TITLE));
                            cmsPagesModel.setAboutUsContent(aboutUsJObj.optString(CONTENT));
                        }

                        if (privacyPolicyJObj != null) {
                            cmsPagesModel.setPrivacyPolicyTitle(privacyPolicyJObj.optString(TITLE));
                            cmsPagesModel.setPrivacyPolicyContent(privacyPolicyJObj.optString(CONTENT));
                        }

                        if (TnCJObj != null) {
                            cmsPagesModel.setTermsNConditionsTitle(TnCJObj.optString(TITLE));
                            cmsPagesModel.setTermsNConditionsContent(TnCJObj.optString(CONTENT));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
