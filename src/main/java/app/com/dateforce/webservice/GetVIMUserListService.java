/*
 * Requests one page of VIM users with a GET whose address carries page and limit parameters. It
 * then reads the page numbers, the total count and the users from the reply. executeService builds
 * the address, sends it with the caller's token and parses the reply into fields the getters
 * return after the call. Each parsed user is tagged with the view type "VIMUsersList".
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import app.com.dateforce.model.VIMUsersModel;
import app.com.dateforce.utility.WriteLogs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** This service class is used to fetch VIM users list
 */
public class GetVIMUserListService
{
	private static final String TAG = GetVIMUserListService.class.getSimpleName() ;

	private Context context ;

	private int responseStatus ;
	private String responseMessage = "" ;

	/**
	 * Read from the reply's "totalCounts" key.
	 */
	private int totalUnreadCount ;
	private int currentPage ;
	/**
	 * Taken as-is from the reply's "nextPage" key, and a missing key reads as 0.
	 */
	private int nextPage ;

	private ArrayList<VIMUsersModel> alVIMUsersList = null ;

	public GetVIMUserListService(Context context)
	{
		this.context = context ;
	}

	/** Executes vim list web service
	 */
	public void executeService(int nPage, int nLimit, String apiResponseToken)
	{
		String strURL = "https://api.dating-service.example/api/vimList" ;
		Log.d(TAG, "REQUEST : " + strURL) ;

		WSUtils objWSUtils = new WSUtils() ;
		String strWSResponse = objWSUtils.callHttpGetService(generateGetVIMUserListReq(strURL, nPage, nLimit), apiResponseToken) ;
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

	public int getTotalUnreadCount()
	{
		return totalUnreadCount;
	}

	public int getCurrentPage()
	{
		return currentPage ;
	}

	public int getNextPage()
	{
		return nextPage ;
	}

	public ArrayList<VIMUsersModel> getAlVIMUsersList()
	{
		return alVIMUsersList ;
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
				JSONObject data ;

				if (responseStatus == 1)
				{
					// Page numbers and the total are overwritten on every successful reply. The
					// user list is replaced only when "records" has entries, so an empty page
					// keeps the previous list on a reused instance.
					data = objJson.optJSONObject("data");

					currentPage = data.optInt("currentPage");
					nextPage = data.optInt("nextPage");
					totalUnreadCount = data.optInt("totalCounts");
					JSONArray vimListJsonArray = data.optJSONArray("records");

					if(null != vimListJsonArray)
					{
						int length = vimListJsonArray.length() ;
						if(length > 0)
						{
							alVIMUsersList = new ArrayList<VIMUsersModel>() ;

							for(int index=0; index<length; index++)
							{
								// getJSONObject throws on a non-object element, which ends parsing
								// in the catch. The users added before that element stay in the
								// list.
								JSONObject currentUser = vimListJsonArray.getJSONObject(index) ;

								if(null != data)
								{
									VIMUsersModel userObj = new VIMUsersModel() ;
									userObj.setUserId(currentUser.optString("userId"));
									userObj.setUserName(currentUser.optString("username"));
									userObj.setUserProfilePic(currentUser.optString("profilePic"));
									userObj.setUserCountry(currentUser.optString("locCountry"));
									userObj.setUserState(currentUser.optString("locState"));
									userObj.setQuickBloxId(currentUser.optString("quickBloxId"));
									userObj.setQuickBloxLogin(currentUser.optString("quickBloxLogin"));
									userObj.setQuickBloxUsername(currentUser.optString("quickBloxUsername"));
									userObj.setChatDialogId(currentUser.optString("chatDialogId"));
									userObj.setLastMessageReceived(currentUser.optString("lastMessageReceived"));
									userObj.setLastMessageDateTime(currentUser.optString("lastMessageDateTime"));
									userObj.setUnreadMessageCount(currentUser.optInt("unreadMessageCount"));
									userObj.setViewType("VIMUsersList");
									alVIMUsersList.add(userObj) ;
									alVIMUsersList.trimToSize() ;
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

	private String generateGetVIMUserListReq(String strFullUrl, int nPage, int nLimit)
	{
		WSConstants wsConstants = new WSConstants() ;
		StringBuilder requestUrl = new StringBuilder(strFullUrl) ;

		// For example, page 2 and limit 20 append "?page=2&limit=20" to the base address. Both
		// values are written as plain integers with no further encoding.
		requestUrl.append("?") ;
		requestUrl.append("page") ;
		requestUrl.append("=") ;
		requestUrl.append(nPage) ;
		requestUrl.append("&") ;
		requestUrl.append("limit") ;
		requestUrl.append("=") ;
		requestUrl.append(nLimit) ;

		WriteLogs.E(TAG, "REQUEST_PARAMS : " + requestUrl.toString()) ;

		return requestUrl.toString() ;
	}
}
