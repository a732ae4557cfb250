/* Stand-in for the i-mobile ad SDK (jp.co.imobile.android): an empty request result; not the real SDK. */
package jp.co.imobile.android;

public class AdRequestResult {
}
