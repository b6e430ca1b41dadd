package com.landavik.driver.view.activity.driverpeijia.home;

import com.landavik.driver.view.activity.driverpeilian.home.StudyHomeActivity;

/**
 * Home of the accompanied-drive mode: the same screen and side menu as StudyHomeActivity.
 */
public class PeijiaHomeActivity extends StudyHomeActivity {
}
