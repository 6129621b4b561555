/*
 * Hosts a single PrivateChatFragment that receives all of the launching intent's extras as its
 * arguments. The activity closes right away when there is no serializable "dialog" extra. Pressing
 * back finishes it with RESULT_OK and an empty result intent.
 */
package app.com.dateforce.activity;

import android.content.Intent;

import app.com.dateforce.R;
import app.com.dateforce.fragment.PrivateChatFragment;

public class ChatActivity extends BaseActivity {

    private boolean isDestroy = false;

    @Override
    protected int defineLayoutResource() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initializeComponents() {
        setUpChatFragment();
        isDestroy = false;
    }

    private void setUpChatFragment() {

        // Both checks are needed: getExtras can be null, and extras without a "dialog" entry leave
        // the fragment nothing to open.
        if (getIntent().getExtras() != null && getIntent().getExtras().getSerializable("dialog") != null) {
            PrivateChatFragment privateChatFragment = new PrivateChatFragment();
            privateChatFragment.setArguments(getIntent().getExtras());
            replaceFragment(R.id.activity_chat_container_main, getSupportFragmentManager(), privateChatFragment, false, false);
        } else {
            finish();
        }
    }

    public void onBackPressed() {
        isDestroy = true;
        // The result is set before finish so the calling activity receives RESULT_OK.
        setResult(RESULT_OK, new Intent());
        finish();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }
}
