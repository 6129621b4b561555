/*
 * Fetches the states of one country by appending the country id to the state-list address and
 * sending a GET with the caller's token. The reply's "data" array is then parsed into
 * UserProfileStateModel objects. Results are read through the getters after executeService
 * returns.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import app.com.dateforce.model.UserProfileStateModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStateListService
{
	private static final String TAG = GetStateListService.class.getSimpleName() ;

	private Context context ;

	private int responseStatus ;
	private String responseMessage = "" ;
	/**
	 * Stays null unless a successful reply carries a non-empty array, so callers must handle null
	 * as well as a list.
	 */
	private ArrayList<UserProfileStateModel> alStates = null ;

	public GetStateListService(Context context)
	{
		this.context = context ;
	}

	public void executeService(String strCountryId, String apiResponseToken)
	{
		String strURL = "https://api.dating-service.example/api/gettingState/" ;
		Log.d(TAG, "REQUEST : " + strURL) ;

		WSUtils objWSUtils = new WSUtils() ;
		String strWSResponse = objWSUtils.callHttpGetService(generateGetStatesListReq(strURL, strCountryId), apiResponseToken) ;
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

	public ArrayList<UserProfileStateModel> getAlStates()
	{
		return alStates ;
	}

	private void parseResponse(String strResponse)
	{
		if (null != strResponse && strResponse.trim().length() > 0)
		{
			Log.d(TAG, "RESPONSE : " + strResponse) ;

			try
			{
				JSONObject objJson = new JSONObject(strResponse) ;
				responseStatus = objJson.optInt("status") ;
				responseMessage = objJson.optString("message") ;

				// Only status 1 is read further. A missing or non-array "data" leaves the list as
				// it was, including a list from an earlier call on this instance.
				if(responseStatus == 1)
				{
					JSONArray statesJsonArray = objJson.optJSONArray("data");

					if (null != statesJsonArray)
					{
						int length = statesJsonArray.length();
						if (length > 0)
						{
							alStates = new ArrayList<UserProfileStateModel>();

							for (int index = 0; index < length; index++)
							{
								// getJSONObject throws on a non-object element, which ends parsing
								// in the catch. The states added before that element stay in the
								// list.
								JSONObject currentCountry = statesJsonArray.getJSONObject(index);

								if (null != currentCountry)
								{
									UserProfileStateModel stateObj = new UserProfileStateModel();
									stateObj.setId(currentCountry.optString("_id"));
									stateObj.setUpdatedAt(currentCountry.optString("updatedAt"));
									stateObj.setCreatedAt(currentCountry.optString("createdAt"));
									stateObj.setTitle(currentCountry.optString("title"));
									stateObj.setStateName(currentCountry.optString("stateName"));
									stateObj.setStatus(currentCountry.optString("status"));
									alStates.add(stateObj) ;
									alStates.trimToSize();
								}
							}
						}
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace() ;
			}
		}
	}

	private String generateGetStatesListReq(String strFullUrl, String strCountryId)
	{
		// Plain concatenation with no encoding: for example, id "42" becomes the last path segment
		// after the base address's trailing slash.
		return strFullUrl+strCountryId ;
	}
}
