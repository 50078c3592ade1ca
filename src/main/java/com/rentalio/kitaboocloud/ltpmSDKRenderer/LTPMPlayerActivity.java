package com.rentalio.kitaboocloud.ltpmSDKRenderer;

import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;

/**
 * The reader host of LTPM builds (R.bool.is_ltpm_client). The bookshelf's previews start it in place of
 * PlayerActivity with the same extras; it hosts the same readers.
 */
public class LTPMPlayerActivity extends PlayerActivity {
}
