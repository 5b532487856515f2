package com.solvania.lingduxpro

// IP 查询界面的状态：IP 地址和归属地。
data class IpUiState(
    val ip: String,
    val location: String
)
