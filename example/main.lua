-- A Corona app's main.lua that loads the plug-in and calls each of its functions.
local library = require "plugin.library"

library.init(function(event)
	print("event: " .. tostring(event.message))
end)

library.initHeyzap("publisher-id")
library.initUMeng("umeng-key", "channel-1")
library.UMengOnEvent("level_1")
library.UMengOnResume()
library.UMengOnPause()
library.upVolume()
library.downVolume()
library.heyzapShowVideo("1")
print("videoReady: " .. tostring(library.videoReady()))
library.heyzapShowIncentivized("2")
library.heyzapShowInterstitial("mh_60_gems")
library.showHeyzapDebugView("leaderboard-id")
print("getId: " .. tostring(library.getId()))
print("getPrice: " .. library.getPrice("mh_60_gems"))
library.showPageUI()
library.show("corona")
