package com.elnera.ui;

/**
 * An activation task (type 12): the app task screen, where the app is downloaded, installed and
 * opened; the task comes in the "object" extra.
 */
public class ActivationActivity extends AppWebActivity {
}
