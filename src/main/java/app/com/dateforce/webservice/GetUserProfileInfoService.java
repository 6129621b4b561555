/*
 * Fetches the logged-in user's profile with a GET carrying the caller's token. It builds a
 * UserProfileModel from the reply's "data" object and attaches the user's posts when that object
 * has a "posts" array. Parsing also passes the profile picture path to the Preference singleton,
 * so a successful call changes shared state besides the fields read through the getters.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import app.com.dateforce.model.UserPostsModel;
import app.com.dateforce.model.UserProfileModel;
import app.com.dateforce.utility.Preference;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** This service class is used to fetch the user profile info from server
 */
public class GetUserProfileInfoService
{
	private static final String TAG = GetUserProfileInfoService.class.getSimpleName() ;

	private Context context ;

	private int responseStatus ;
	private String responseMessage = "" ;
	/**
	 * Null until a successful reply with a "data" object arrives. A later call that fails keeps
	 * the earlier profile.
	 */
	private UserProfileModel userProfileModel = null ;

	public GetUserProfileInfoService(Context context)
	{
		this.context = context ;
	}

	/** Executes getUserProfileInfo web service
	 */
	public void executeService(String apiResponseToken)
	{
		String strURL = "https://api.dating-service.example/api/getUserProfile" ;
		Log.d(TAG, "REQUEST : " + strURL) ;

		WSUtils objWSUtils = new WSUtils() ;
		String strWSResponse = objWSUtils.callHttpGetService(strURL, apiResponseToken) ;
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

	public UserProfileModel getUserProfileModel()
	{
		return userProfileModel ;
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

				if (responseStatus == 1)
				{
					JSONObject jsonChildData = objJson.optJSONObject("data");
					// The posts array is looked up only when "data" exists. A non-null array
					// therefore means userProfileModel was just created, and setAlUserPosts below
					// always has a model to attach to.
					JSONArray userPostsJsonArray = null != jsonChildData ? jsonChildData.optJSONArray("posts") : null;

					if(null != jsonChildData)
					{
						userProfileModel = new UserProfileModel();
						userProfileModel.setUserName(jsonChildData.optString("username"));
						userProfileModel.setProfilePicturePath(jsonChildData.optString("profilePic"));
						userProfileModel.setLocationCountry(jsonChildData.optString("locCountry"));
						userProfileModel.setLocationState(jsonChildData.optString("locState"));
						userProfileModel.setProfileDescription(jsonChildData.optString("about"));
						userProfileModel.setHeightFeet(jsonChildData.optInt("hFeets"));
						userProfileModel.setHeightInches(jsonChildData.optInt("hInches"));
						userProfileModel.setPersonalityType(jsonChildData.optString("personalityType"));
						userProfileModel.setRace(jsonChildData.optString("race"));
						userProfileModel.setGender(jsonChildData.optString("gender"));
						userProfileModel.setDateOfBirth(jsonChildData.optString("dateOfBirth"));
						userProfileModel.setBodyType(jsonChildData.optString("bodyType"));
						userProfileModel.setCountryId(jsonChildData.optString("countryId"));
						userProfileModel.setAge(jsonChildData.optInt("age"));
						userProfileModel.setLookingFor(jsonChildData.optString("lookingFor"));
						// Counts come from the keys "PostsCount", "BookMarksCount" and
						// "vimsCount", and a missing one reads as 0.
						userProfileModel.setPostsCount(jsonChildData.optInt("PostsCount"));
						userProfileModel.setSavedCount(jsonChildData.optInt("BookMarksCount"));
						userProfileModel.setVimsCount(jsonChildData.optInt("vimsCount"));

						// The same path is also written to the Preference singleton. This happens
						// before posts are parsed, so it persists even if post parsing later
						// throws.
						Preference.getInstance().setUserProfilePicture(jsonChildData.optString("profilePic"));
					}

					if(null != userPostsJsonArray)
					{
						int length = userPostsJsonArray.length() ;
						if(length > 0)
						{
							ArrayList<UserPostsModel> alUserPosts = new ArrayList<UserPostsModel>() ;

							for(int index=0; index<length; index++)
							{
								// A non-object element throws, and the catch ends parsing. No post
								// list is attached, while the profile fields set above remain.
								JSONObject currentPost = userPostsJsonArray.getJSONObject(index) ;

								if(null != currentPost)
								{
									UserPostsModel postObj = new UserPostsModel() ;
									postObj.setPostId(currentPost.optString("_id"));
									postObj.setUserId(currentPost.optString("loginId"));
									postObj.setPostType(currentPost.optString("postType"));
									postObj.setPostDescription(currentPost.optString("description"));
									postObj.setMediaType(currentPost.optString("type"));
									postObj.setPostUrl(currentPost.optString("postUrl"));
									postObj.setVideoUrl(currentPost.optString("videoUrl"));
									postObj.setVideoThumbnail(currentPost.optString("thumbnail"));
									alUserPosts.add(postObj);
									alUserPosts.trimToSize() ;
								}
							}

							// Attached only when the array has at least one entry. With an empty
							// or missing array, setAlUserPosts is never called here.
							userProfileModel.setAlUserPosts(alUserPosts);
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
}
