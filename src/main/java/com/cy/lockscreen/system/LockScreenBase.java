package com.cy.lockscreen.system;

/**
 * LockScreen基类
 *
 */
public class LockScreenBase {
}
