package com.baidu.frontia;

import android.app.Application;

/**
 * Stand-in for the base class of Baidu's Frontia SDK, which no registry serves: a plain
 * Application and nothing more.
 */
public class FrontiaApplication extends Application {
}
