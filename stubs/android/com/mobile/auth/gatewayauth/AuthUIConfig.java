// Stand-in for Aliyun number auth (com.mobile.auth.gatewayauth, a vendor SDK that is not here; only HYGamePnsLoginCtrl uses it and nothing calls that class): the auth page look; the builder's setters only return the builder.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

public class AuthUIConfig {

    public static class Builder {

        public Builder setNavHidden(boolean p0) {
            return this;
        }

        public Builder setCheckboxHidden(boolean p0) {
            return this;
        }

        public Builder setLogoHidden(boolean p0) {
            return this;
        }

        public Builder setSloganHidden(boolean p0) {
            return this;
        }

        public Builder setSloganTextSizeDp(int p0) {
            return this;
        }

        public Builder setSwitchAccHidden(boolean p0) {
            return this;
        }

        public Builder setNumberFieldOffsetX(int p0) {
            return this;
        }

        public Builder setNumberLayoutGravity(int p0) {
            return this;
        }

        public Builder setNumberSizeDp(int p0) {
            return this;
        }

        public Builder setNumFieldOffsetY(int p0) {
            return this;
        }

        public Builder setPageBackgroundPath(String p0) {
            return this;
        }

        public Builder setLogBtnText(String p0) {
            return this;
        }

        public Builder setLogBtnWidth(int p0) {
            return this;
        }

        public Builder setLogBtnHeight(int p0) {
            return this;
        }

        public Builder setLogBtnOffsetY(int p0) {
            return this;
        }

        public Builder setLogBtnOffsetX(int p0) {
            return this;
        }

        public Builder setLogBtnLayoutGravity(int p0) {
            return this;
        }

        public Builder setLogBtnBackgroundPath(String p0) {
            return this;
        }

        public Builder setLogBtnTextColor(int p0) {
            return this;
        }

        public Builder setAppPrivacyOne(String p0, String p1) {
            return this;
        }

        public Builder setAppPrivacyTwo(String p0, String p1) {
            return this;
        }

        public Builder setPrivacyConectTexts(String[] p0) {
            return this;
        }

        public Builder setPrivacyOperatorIndex(int p0) {
            return this;
        }

        public Builder setAppPrivacyColor(int p0, int p1) {
            return this;
        }

        public Builder setUncheckedImgDrawable(Drawable p0) {
            return this;
        }

        public Builder setCheckedImgDrawable(Drawable p0) {
            return this;
        }

        public Builder setPrivacyOffsetX(int p0) {
            return this;
        }

        public Builder setPrivacyOffsetY(int p0) {
            return this;
        }

        public Builder setPrivacyTextSizeDp(int p0) {
            return this;
        }

        public Builder setDialogWidth(int p0) {
            return this;
        }

        public Builder setDialogHeight(int p0) {
            return this;
        }

        public Builder setDialogBottom(boolean p0) {
            return this;
        }

        public Builder setAuthPageActIn(String p0, String p1) {
            return this;
        }

        public Builder setAuthPageActOut(String p0, String p1) {
            return this;
        }

        public Builder setVendorPrivacyPrefix(String p0) {
            return this;
        }

        public Builder setVendorPrivacySuffix(String p0) {
            return this;
        }

        public Builder setProtocolGravity(int p0) {
            return this;
        }

        public Builder setScreenOrientation(int p0) {
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
