package com.melravia.insurantmanager.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of every screen of the app: an AppCompat activity, so the support AlertDialog and
 * the AppCompat theme work in all of them.
 */
public class RootActivity extends AppCompatActivity {
}
