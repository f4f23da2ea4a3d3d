/*
 * Four video source kinds; as a private top-level enum, only this file can refer to it.
 */
package com.obvomex.baselibrary.homeScreen

private enum class AMSHomeVideoKind {
    VIDEO,
    YOUTUBE,
    FACEBOOK,
    VIMEO
}
