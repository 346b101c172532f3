package hzy.app.networklibrary.base

/**
 * The answer to a runtime permission request (StringUtil.requestPermissions): granted, denied with
 * the system still willing to ask again, or denied for good ("don't ask again"). name is the
 * permission (the first one denied, or all of them joined by ',' when granted).
 */
interface BasePermission {
    fun grantPermission(name: String)
    fun deniedAskPermission(name: String)
    fun deniedNoAskPermission(name: String)
}
