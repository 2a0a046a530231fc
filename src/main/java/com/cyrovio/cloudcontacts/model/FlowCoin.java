package com.cyrovio.cloudcontacts.model;

public class FlowCoin {
}
