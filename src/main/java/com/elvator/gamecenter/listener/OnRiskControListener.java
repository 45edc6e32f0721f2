/*
 * Single-method callback handing over risk control information as one string.
 */
package com.elvator.gamecenter.listener;

public interface OnRiskControListener {
    void control(String info);
}
