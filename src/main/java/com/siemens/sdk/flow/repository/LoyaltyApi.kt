package com.siemens.sdk.flow.repository

interface LoyaltyApi
