/*
 * Names the bubble variants; BubbleLayout draws its own frame only for BUBBLE.
 */
package com.daltelin.overlay.api;

public enum BubbleType {
    BUBBLE, BUBBLE_1, BUBBLE_2, BUBBLE_3, BUBBLE_4
}
