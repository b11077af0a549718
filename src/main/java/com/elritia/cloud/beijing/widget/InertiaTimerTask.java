/*
 * Advances a DateWheelView fling by one step each time it runs. Each step scrolls totalScrollY by
 * a decaying velocity, clamps at the list ends when the wheel does not loop, and posts
 * MSG_INVALIDATE to the wheel's handler. Once the speed falls to 20 or below, it cancels itself
 * through wheelView.cancelFuture and posts MSG_SETTLE. The task is meant to be scheduled
 * repeatedly and keeps its speed in currentVelocity between runs.
 */
package com.elritia.cloud.beijing.widget;

import java.util.TimerTask;

final class InertiaTimerTask extends TimerTask {
    final float velocityY;
    final DateWheelView wheelView;
    float currentVelocity;

    InertiaTimerTask(DateWheelView wheelView, float velocityY) {
        super();
        this.wheelView = wheelView;
        this.velocityY = velocityY;
        // Integer.MAX_VALUE marks "not started yet", so the first run knows to clamp the fling
        // speed.
        this.currentVelocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (this.currentVelocity == Integer.MAX_VALUE) {
            // Clamps the starting speed to ±2000; for example, -3500 becomes -2000.
            if (Math.abs(this.velocityY) > 2000f) {
                if (this.velocityY > 0.0f) {
                    this.currentVelocity = 2000f;
                } else {
                    this.currentVelocity = -2000f;
                }
            } else {
                this.currentVelocity = this.velocityY;
            }
        }

        if (Math.abs(this.currentVelocity) >= 0.0f && Math.abs(this.currentVelocity) <= 20f) {
            this.wheelView.cancelFuture();
            this.wheelView.handler.sendEmptyMessage(DateWheelView.MSG_SETTLE);
            return;
        }
        // The distance per step is velocity/100, truncated: 2000 moves 20 px and 90 moves 0. A
        // positive velocity lowers totalScrollY.
        int i = (int) ((this.currentVelocity * 10f) / 1000f);
        this.wheelView.totalScrollY = this.wheelView.totalScrollY - i;
        if (!this.wheelView.isLoop) {
            float itemHeight = this.wheelView.itemHeightOuter;
            if (this.wheelView.totalScrollY <= (int) ((-this.wheelView.initPosition) * itemHeight)) {
                // Setting the speed to ±40 means the decay below leaves ±20, so the next run
                // settles exactly at the boundary.
                this.currentVelocity = 40f;
                this.wheelView.totalScrollY = (int) ((-this.wheelView.initPosition) * itemHeight);
            } else if (this.wheelView.totalScrollY >= (int) ((this.wheelView.items.size() - 1 - this.wheelView.initPosition) * itemHeight)) {
                this.wheelView.totalScrollY = (int) ((this.wheelView.items.size() - 1 - this.wheelView.initPosition) * itemHeight);
                this.currentVelocity = -40f;
            }
        }

        // Decays the speed by 20 toward zero on each run. Starting from 2000, the task takes 99
        // moving steps (2000 down to 40) before it settles.
        if (this.currentVelocity < 0.0f) {
            this.currentVelocity = currentVelocity + 20f;
        } else {
            this.currentVelocity = currentVelocity - 20f;
        }

        this.wheelView.handler.sendEmptyMessage(DateWheelView.MSG_INVALIDATE);
    }
}
