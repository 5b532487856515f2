package com.solvania.lingduxpro

// WHOIS 查询结果；接口没有给出的字段为 null。
data class WhoisUiState(
    val domain: String,
    val status: String?,
    val dnsServers: List<String>,
    val registrar: String?,
    val registrant: String?,
    val email: String?,
    val registrationTime: String?,
    val expirationTime: String?
)
