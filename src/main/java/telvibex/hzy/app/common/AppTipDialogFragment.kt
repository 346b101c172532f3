package telvibex.hzy.app.common

import hzy.app.networklibrary.base.TipDialogFragment

/**
 * The app's confirm dialog: the content with a confirm and a cancel button, answering
 * onConfirmClick() or onDismissClick(). It is the library's TipDialogFragment.
 */
typealias AppTipDialogFragment = TipDialogFragment
