/*
 * Groups empty nested interfaces under one name; none declares any member.
 */
package app.fenralix.android.base.utils

interface Keys {
    interface Api
    interface Codes
    interface Prefs
    interface Extras
    interface Fragments

    interface LayoutAlignmentTypes

    interface SocialLoginIconsTypes
}
