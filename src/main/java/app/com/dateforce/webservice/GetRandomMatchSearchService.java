/*
 * Posts the user's match-filter choices to the random match search endpoint and turns a successful
 * reply into one DailyMatchesModel. executeService builds the form body, sends it with the
 * caller's token through WSUtils, and parses the reply into fields that the getters expose. The
 * call blocks on the network, so the getters mean something only after executeService returns. A
 * null, blank or unparsable reply leaves every field as it was.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import app.com.dateforce.model.DailyMatchesModel;
import app.com.dateforce.model.UserProfileModel;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRandomMatchSearchService
{
	private static final String TAG = GetRandomMatchSearchService.class.getSimpleName() ;

	private Context context ;

	private int responseStatus ;
	private String responseMessage = "" ;

	/**
	 * Filled only when the reply's status is 1. Otherwise it stays null, or keeps the model from
	 * an earlier call on the same instance.
	 */
	private DailyMatchesModel randomMatchesModel ;

	public GetRandomMatchSearchService(Context context)
	{
		this.context = context ;
	}

	public void executeService(UserProfileModel filterObj, String apiResponseToken)
	{
		String strURL = "https://api.dating-service.example/api/randomMatchSearch" ;
		Log.e(TAG, "REQUEST : " + strURL);

		WSUtils objWSUtils = new WSUtils() ;
		String strWSResponse = objWSUtils.callHttpPostService(context, strURL, createGetDailyMatchesFilterRequest(filterObj), apiResponseToken) ;
		parseResponse(strWSResponse) ;
	}

	public int getResponseStatus()
	{
		return responseStatus ;
	}

	public String getResponseMessage()
	{
		return responseMessage ;
	}

	public DailyMatchesModel getRandomMatchesModel()
	{
		return randomMatchesModel ;
	}

	private void parseResponse(String strResponse)
	{
		// A null or whitespace-only reply skips parsing entirely. On a fresh instance the status
		// then stays 0 and the message stays empty.
		if (null != strResponse && strResponse.trim().length() > 0)
		{
			Log.d(TAG, "RESPONSE : " + strResponse) ;
			try
			{
				JSONObject objJson = new JSONObject(strResponse) ;
				responseStatus = objJson.optInt("status") ;
				responseMessage = objJson.optString("message") ;

				// Status 1 marks success, and any other value leaves the match model untouched. A
				// missing status key also reads as 0 through optInt. getJSONObject throws when
				// "data" is absent, and the catch absorbs it after status and message are already
				// set.
				if(responseStatus == 1)
				{
					JSONObject dataJsonObject = objJson.getJSONObject("data") ;

					randomMatchesModel = new DailyMatchesModel() ;
					randomMatchesModel.setUpdatedAt(dataJsonObject.optString("updatedAt"));
					randomMatchesModel.setCreatedAt(dataJsonObject.optString("createdAt"));
					randomMatchesModel.setEmailId(dataJsonObject.optString("emailId"));
					randomMatchesModel.setUsername(dataJsonObject.optString("username"));
					randomMatchesModel.setStatus(dataJsonObject.optString("status"));
					randomMatchesModel.setDeleteStatus(dataJsonObject.optBoolean("deleteStatus"));
					randomMatchesModel.setUserId(dataJsonObject.optString("userId"));
					randomMatchesModel.setProfilePicBlur(dataJsonObject.optString("profilePicBlur"));
					randomMatchesModel.setProfilePic(dataJsonObject.optString("profilePic"));
					randomMatchesModel.setLocCountry(dataJsonObject.optString("locCountry"));
					randomMatchesModel.setLocState(dataJsonObject.optString("locState"));
					randomMatchesModel.setPrivate(dataJsonObject.optBoolean("private"));
					randomMatchesModel.setQuickBloxId(dataJsonObject.optString("quickBloxId"));
					// The reply key "chatDialogId" feeds the QuickBlox dialog setter. Missing
					// string keys become empty strings, and missing numbers or booleans become 0
					// or false.
					randomMatchesModel.setQuickBloxChatDialogId(dataJsonObject.optString("chatDialogId"));
					randomMatchesModel.setAccessToken(dataJsonObject.optString("accessToken"));
					randomMatchesModel.setAge(dataJsonObject.optInt("age"));
					randomMatchesModel.setLoginUserSubscribedProductId(dataJsonObject.optString("loginUserSubscribedProductId"));
				}
			}

			catch (JSONException e)
			{
				e.printStackTrace() ;
			}
		}
	}

	private RequestBody createGetDailyMatchesFilterRequest(UserProfileModel filterObj)
	{
		WSConstants wsConstants = new WSConstants() ;
		FormEncodingBuilder formBuilder = new FormEncodingBuilder() ;
		String isDefaultFilterOn = filterObj.getIsDefaultFilterOn() ;

		// The flag is compared ignoring case, so "TRUE" takes this branch and is sent as "TRUE". A
		// value that is neither true nor false yields a form with no fields.
		if(isDefaultFilterOn.equalsIgnoreCase("true"))
		{
			// DEFAULT FILTER
			formBuilder.add("isDefaultFilterOn", isDefaultFilterOn) ;
		}
		else if(isDefaultFilterOn.equalsIgnoreCase("false"))
		{
			formBuilder.add("isDefaultFilterOn", isDefaultFilterOn) ;
			formBuilder.add("race", filterObj.getRace()) ;
			formBuilder.add("gender", filterObj.getGender()) ;
			formBuilder.add("countryId", filterObj.getCountryId()) ;
			formBuilder.add("locCountry", filterObj.getLocationCountry()) ;
			formBuilder.add("locState", filterObj.getLocationState()) ;
			formBuilder.add("personalityType", filterObj.getPersonalityType()) ;
			// Age bounds are sent as decimal text; for example, 18 and 35 become "18" and "35".
			formBuilder.add("ageLimitMin", String.valueOf(filterObj.getAgeLimitMin())) ;
			formBuilder.add("ageLimitMax", String.valueOf(filterObj.getAgeLimitMax())) ;
		}

		return formBuilder.build() ;
	}
}
