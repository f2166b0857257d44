package com.ralrelio.zhizhi;

/**
 * Attribute arrays of the app's custom views, read with obtainStyledAttributes. Each view reads
 * its attributes by index, so the order of the attributes in its declare-styleable matters.
 */
public final class AppResources {

    public static final class Styleable {
        public static final int[] CountdownTextView = R.styleable.CountdownTextView;
        public static final int[] InviteFriendView = R.styleable.InviteFriendView;
        public static final int[] VericationCodeInput = R.styleable.VericationCodeInput;
        public static final int[] MaxHeightLayout = R.styleable.MaxHeightLayout;
        public static final int[] MaxWidthLayout = R.styleable.MaxWidthLayout;
        public static final int[] ZZNameView = R.styleable.ZZNameView;
        public static final int[] RoundedRelativeLayoutNew = R.styleable.RoundedRelativeLayoutNew;
    }
}
