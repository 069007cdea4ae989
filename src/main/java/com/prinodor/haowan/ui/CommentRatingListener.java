/*
 * Copies the rating bar's value into the score text on the comment screen, whether the change came
 * from the user or from code.
 */
package com.prinodor.haowan.ui;

import android.widget.RatingBar;

/**
 * 评分的改变事件
 */
class CommentRatingListener implements RatingBar.OnRatingBarChangeListener {
    private final CommentInputActivity activity;

    CommentRatingListener(CommentInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The int cast truncates, so a rating of 3.5 shows as "3".
        activity.scoreText.setText((int) rating + "");
    }
}
