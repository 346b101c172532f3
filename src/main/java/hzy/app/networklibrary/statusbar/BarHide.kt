package hzy.app.networklibrary.statusbar

/**
 * Which system bars ImmersionBar.hideBar hides.
 */
enum class BarHide {
    /** Hides the status bar. */
    FLAG_HIDE_STATUS_BAR,
    /** Hides both bars. */
    FLAG_HIDE_BAR,
    /** Shows both bars. */
    FLAG_SHOW_BAR
}
