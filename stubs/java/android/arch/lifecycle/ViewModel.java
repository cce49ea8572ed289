// Stand-in for android.arch.lifecycle:viewmodel 1.1.1 (not served): a value holder kept by a ViewModelStore.
package android.arch.lifecycle;

public abstract class ViewModel {
    /** Called when the owning store is cleared. */
    protected void onCleared() {
    }
}
