/*
 * Gives the base package's BaseResponse a name in basbean too.
 */
package hzy.app.networklibrary.basbean

typealias BaseResponse<T> = hzy.app.networklibrary.base.BaseResponse<T>
