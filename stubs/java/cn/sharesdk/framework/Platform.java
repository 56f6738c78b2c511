// Stand-in for cn.sharesdk:ShareSDK (not served here): a share target, named in the callbacks.
package cn.sharesdk.framework;

public class Platform {
}
