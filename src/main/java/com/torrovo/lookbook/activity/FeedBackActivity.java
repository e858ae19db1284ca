/*
 * Opens the UserVoice feedback screen and then finishes itself, so it serves only as a launcher.
 * It builds a UserVoice Config from the site, key and secret in LookBookConfiguration, and
 * identifies the signed-in user if there is one. It hides the knowledge base, forum and idea
 * posting, and tags submissions with app and category fields. Any exception along the way is
 * printed and the activity still finishes.
 */
package com.torrovo.lookbook.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.uservoice.uservoicesdk.Config;
import com.uservoice.uservoicesdk.UserVoice;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.LookBookConfiguration;
import com.torrovo.lookbook.model.UserProfile;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			UserProfile user = LookBookApplication.getUserProfile();
			LookBookConfiguration lookBookConfiguration = LookBookConfiguration
					.getInstance();
			final Config userVoiceConfig = new Config(
					lookBookConfiguration.getUserVoiceSite(),
					lookBookConfiguration.getUserVoiceKey(),
					lookBookConfiguration.getUserVoiceSecret());
			
			if (user != null) {
				String id = user.getId();
				String name;
				// Username is used only when both names are empty; if just one is empty, the other
				// is used alone.
				if (TextUtils.isEmpty(user.getFirstName())
						&& TextUtils.isEmpty(user.getLastName())) {
					name = user.getUsername();
				} else {
					name = TextUtils.isEmpty(user.getFirstName()) ? user.getLastName()
							: TextUtils.isEmpty(user.getLastName()) ? user.getFirstName()
							: user.getFirstName() + " " + user.getLastName();
				}
				String email = user.getEmail();
				userVoiceConfig.identifyUser(id, name, email);
			} else {
				// 清空原来保存的离线数据
				try {
					// The preferences file name is "uv_" plus the site with each non-word
					// character replaced by "_", so "a.b.com" gives "uv_a_b_com"; a failure here
					// is only printed and the launch continues.
					this.getSharedPreferences(
							"uv_"
									+ userVoiceConfig.getSite().replaceAll(
											"\\W", "_"), MODE_PRIVATE).edit().clear()
							.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			
			userVoiceConfig.setShowKnowledgeBase(false);
			userVoiceConfig.setShowForum(false);
			userVoiceConfig.setShowPostIdea(false);

			Map<String, String> customFields = new HashMap<String, String>();
			customFields.put("App", "lookbook-android");
			customFields.put("Category", "LookBook app (Dresses)");
			userVoiceConfig.setCustomFields(customFields);

			UserVoice.init(userVoiceConfig, this);
			UserVoice.launchUserVoice(this);

			// Any exception above skips this; the catch below finishes the activity instead.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}
}
