package com.kc.clean.imobile.view.loadpage

/**
 * Display states of a load page; each constant is annotated.
 */
enum class LoadPageStatus{
    Loading,  //加载中
    Fail, //错误
    Empty,  //空数据
    NoNet //没有网络
}
