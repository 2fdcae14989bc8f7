package com.tordalia.app.ui.activity;

/**
 * A vehicle service page (police, insurance): extra "url" under the title of extra "name".
 */
public class ServiceUrlActivity extends MarketDetailWebActivity {
}
