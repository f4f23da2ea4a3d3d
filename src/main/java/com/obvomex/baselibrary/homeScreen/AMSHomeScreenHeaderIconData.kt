/*
 * A class with no properties, so every instance holds no data.
 */
package com.obvomex.baselibrary.homeScreen

class AMSHomeScreenHeaderIconData
