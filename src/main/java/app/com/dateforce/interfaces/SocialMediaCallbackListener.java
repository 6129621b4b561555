package app.com.dateforce.interfaces;

import app.com.dateforce.model.SocialMediaInfoModel;

/**
 * A single callback that reports the clicked button type together with its SocialMediaInfoModel.
 */
public interface SocialMediaCallbackListener {
    void onSocialMediaButtonClick(int buttonType, SocialMediaInfoModel socialMediaInfoModel);
}
