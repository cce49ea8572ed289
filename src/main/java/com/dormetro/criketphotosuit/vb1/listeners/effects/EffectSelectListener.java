/*
 * Callback reporting the list position of the chosen effect.
 */
package com.dormetro.criketphotosuit.vb1.listeners.effects;

public interface EffectSelectListener {
    void onEffectSelected(int position);
}
