/*
 * Posts the user id to the subscription status endpoint with the caller's token. From the reply it
 * records whether the user is subscribed, the product id of the active subscription, the count of
 * special match searches and the list of offered plans. All results live in fields read after
 * executeService returns, and the instance keeps values across calls. A caller may set
 * specialMatchSearchAvailable beforehand, since parsing overwrites it only when the reply has that
 * key.
 */
package app.com.dateforce.webservice;

import android.content.Context;
import android.util.Log;

import app.com.dateforce.model.SubscriptionPlansModel;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** This service class is used to fetch the current user subscription status with respect 'userId'
 */
public class GetSubscriptionStatusService
{
	private static final String TAG = GetSubscriptionStatusService.class.getSimpleName() ;

	private Context context ;

	private int responseStatus ;
	/**
	 * Read with optBoolean, so a missing key means false.
	 */
	private boolean isSubscribed ;
	private String responseMessage = "" ;
	private ArrayList<SubscriptionPlansModel> alSubscriptionPlans = null ;

	/**
	 * Set only when the reply says the user is subscribed. Otherwise it keeps its earlier value,
	 * starting from an empty string.
	 */
	private String productId = "" ;

	private int specialMatchSearchAvailable = 0 ;

	public GetSubscriptionStatusService(Context context)
	{
		this.context = context ;
	}

	public int getSpecialMatchSearchAvailable()
	{
		return specialMatchSearchAvailable;
	}

	public void setSpecialMatchSearchAvailable(int specialMatchSearchAvailable)
	{
		this.specialMatchSearchAvailable = specialMatchSearchAvailable;
	}

	public void setProductId(String productId)
	{
		this.productId = productId ;
	}

	public String getProductId()
	{
		return productId ;
	}

	/** This method executes the web-service info
     * @param strUserId
     * It's the logged in user id, used as the request parameter
     */
	public void executeService(String strUserId, String apiResponseToken)
	{
		String strURL = "https://api.dating-service.example/api/subscriptionStatus" ;
		Log.d(TAG, "REQUEST : " + strURL) ;

		WSUtils objWSUtils = new WSUtils() ;
		String strWSResponse = objWSUtils.callHttpPostService(context, strURL, createGetSubscriptionStatusRequest(strUserId), apiResponseToken) ;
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

	public boolean isSubscribed()
	{
		return isSubscribed ;
	}

	public ArrayList<SubscriptionPlansModel> getAlSubscriptionPlans()
	{
		return alSubscriptionPlans ;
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

				isSubscribed = objJson.optBoolean("isSubscribed") ;

				// has() guards the write, so an absent key keeps the current value instead of
				// resetting it to 0 as optInt alone would.
				if (objJson.has("specialMatchSearchAvailable"))
				{
					specialMatchSearchAvailable = objJson.optInt("specialMatchSearchAvailable") ;
				}

				// Plans are read whatever the status value is, since status is never checked here.
				// A missing or empty array leaves the list as it was.
				JSONArray subscriptionPlansJsonArray = objJson.optJSONArray("subscriptionPlans") ;
				if(null != subscriptionPlansJsonArray)
				{
					int length = subscriptionPlansJsonArray.length() ;
					if(length > 0)
					{
						alSubscriptionPlans = new ArrayList<SubscriptionPlansModel>() ;

						for(int index=0; index<length; index++)
						{
							JSONObject currentSubscription = subscriptionPlansJsonArray.getJSONObject(index) ;

							if(null != currentSubscription)
							{
								SubscriptionPlansModel plansObj = new SubscriptionPlansModel() ;
								plansObj.setSubscriptionId(currentSubscription.optString("_id"));
								plansObj.setPlanName(currentSubscription.optString("plan"));
								plansObj.setPlanAmount(currentSubscription.optString("amount"));
								plansObj.setPlanCurrency(currentSubscription.optString("currency"));
								plansObj.setSettingsType(currentSubscription.optString("settingsType"));
								plansObj.setPlanDescription(currentSubscription.optString("planDescription"));
								plansObj.setStatus(currentSubscription.optString("status"));
								plansObj.setChatEligibility(currentSubscription.optInt("chatEligibility"));
								plansObj.setDailyMatchLimit(currentSubscription.optInt("dailyMatchLimit"));
								// The reply key is read exactly as "messageEchangeLimit", and a
								// missing number reads as 0.
								plansObj.setMessageExchangeLimit(currentSubscription.optInt("messageEchangeLimit"));
								plansObj.setUnlimitedMatches(currentSubscription.optString("unlimitedMatches"));
								plansObj.setProductId(currentSubscription.optString("productId"));
								alSubscriptionPlans.add(plansObj) ;
								alSubscriptionPlans.trimToSize() ;
							}
						}
					}
				}

				// The active product id comes from the nested "findSubscribe" object. getString
				// throws JSONException when "productId" is missing, and the catch absorbs it after
				// the plans and flags are already stored.
				if(isSubscribed)
				{
					JSONObject objFinSubscribe = objJson.optJSONObject("findSubscribe") ;
					String productIdResponse = objFinSubscribe.getString("productId");
					setProductId(productIdResponse);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace() ;
			}
		}
	}

	private RequestBody createGetSubscriptionStatusRequest(String strUserId)
	{
		WSConstants wsConstants = new WSConstants() ;
		FormEncodingBuilder formBuilder = new FormEncodingBuilder() ;
		// The form carries a single field, userId.
		formBuilder.add("userId", strUserId) ;
		return formBuilder.build() ;
	}
}
