/*
 * Adds the feedback fragment under a fixed tag. Back goes through that fragment's close(), as does
 * the up arrow once the fragment handles it, and close() finishes at once or asks first.
 */
package ru.pelraro.fragments.mailbox.newmail;

import android.app.Activity;
import android.os.Bundle;

/**
 * The feedback screen: hosts FeedbackMailFragment; up and back close the draft through it.
 */
public class FeedbackActivity extends Activity {

    /**
     * Used both to add the fragment and to find it again on back.
     */
    private static final String FRAGMENT_TAG = "feedback";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, so adding again would stack a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, FeedbackMailFragment.newInstance(), FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        ((NewMailFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG)).close();
    }
}
