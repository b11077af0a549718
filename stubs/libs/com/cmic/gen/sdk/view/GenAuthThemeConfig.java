/* Stand-in for the China Mobile one-key login SDK (com.cmic.gen.sdk), not served by any registry here: a sign-in service is not rebuilt; only the members this app calls. */
package com.cmic.gen.sdk.view;

import android.view.View;

/**
 * Look of the carrier authorisation page. This stand-in never shows that page (see
 * GenAuthnHelper), so the builder accepts every setting the app makes and has no use for it.
 */
public class GenAuthThemeConfig {

    private GenAuthThemeConfig() {
    }

    public static class Builder {

        public Builder setStatusBar(int color, boolean lightStatusBar) {
            return this;
        }

        public Builder setAuthContentView(View view) {
            return this;
        }

        public Builder setClauseLayoutResID(int layoutResId, String returnId) {
            return this;
        }

        public Builder setNavTextSize(int size) {
            return this;
        }

        public Builder setNavTextColor(int color) {
            return this;
        }

        public Builder setNavColor(int color) {
            return this;
        }

        public Builder setNumberSize(int size, boolean bold) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setNumberOffsetX(int offsetX) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            return this;
        }

        public Builder setLogBtnImgPath(String imageName) {
            return this;
        }

        public Builder setLogBtnText(String text, int color, int size, boolean bold) {
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return this;
        }

        public Builder setLogBtn(int width, int height) {
            return this;
        }

        public Builder setLogBtnMargin(int left, int right) {
            return this;
        }

        public Builder setCheckTipText(String text) {
            return this;
        }

        public Builder setGenBackPressedListener(GenBackPressedListener listener) {
            return this;
        }

        public Builder setLogBtnClickListener(GenLoginClickListener listener) {
            return this;
        }

        public Builder setGenCheckBoxListener(GenCheckBoxListener listener) {
            return this;
        }

        public Builder setGenCheckedChangeListener(GenCheckedChangeListener listener) {
            return this;
        }

        public Builder setCheckedImgPath(String imageName) {
            return this;
        }

        public Builder setUncheckedImgPath(String imageName) {
            return this;
        }

        public Builder setCheckBoxImgPath(String checkedImage, String uncheckedImage, int width, int height) {
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            return this;
        }

        /**
         * The privacy sentence ("$$运营商条款$$" marks where the carrier clause goes) and up to
         * four clause names with their addresses.
         */
        public Builder setPrivacyAlignment(String text, String clause1, String url1, String clause2, String url2,
                                           String clause3, String url3, String clause4, String url4) {
            return this;
        }

        public Builder setPrivacyText(int size, int textColor, int clauseColor, boolean gravityCenter, boolean bold) {
            return this;
        }

        public Builder setClauseColor(int baseColor, int clauseColor) {
            return this;
        }

        public Builder setPrivacyMargin(int left, int right) {
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            return this;
        }

        public Builder setPrivacyOffsetY_B(int offsetYFromBottom) {
            return this;
        }

        public Builder setCheckBoxLocation(int location) {
            return this;
        }

        public Builder setAppLanguageType(int type) {
            return this;
        }

        public Builder setBackButton(boolean enabled) {
            return this;
        }

        public Builder setWebDomStorage(boolean enabled) {
            return this;
        }

        public Builder setPrivacyAnimation(String animationName) {
            return this;
        }

        public Builder setPrivacyBookSymbol(boolean useBookSymbol) {
            return this;
        }

        /**
         * Window size of the page (0, 0 = full screen).
         */
        public Builder setAuthPageWindowMode(int width, int height) {
            return this;
        }

        public Builder setThemeId(int themeId) {
            return this;
        }

        /**
         * Every setting made on this builder is dropped, so the config built here carries none of
         * them; the SDK's own builder keeps each value for its authorisation page.
         */
        public GenAuthThemeConfig build() {
            return new GenAuthThemeConfig();
        }
    }
}
