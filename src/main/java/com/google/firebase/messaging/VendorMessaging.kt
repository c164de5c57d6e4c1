package com.google.firebase.messaging

import bridge.MessagingBridge

import garage.NotificationPresenter
import garage.PushNotifier

import routing.RequestRouter

/** The app's own vendor messaging layer: its notifier, presenter, request router and bridge. */
class VendorMessaging(
    private val notifier: PushNotifier,
    private val presenter: NotificationPresenter,
    private val router: RequestRouter,
    private val bridge: MessagingBridge,
)
