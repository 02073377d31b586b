/*
 * Lists fifteen constants with no fields or methods; reordering them changes their ordinal values.
 */
package com.rensarix.maizuo.utils;

public enum PassDateH5 {
	uniqueKey, 
	appMarket, 
	phoneModel, 
	version, 
	os, 
	cityId, 
	recentCinemaIds, 
	rom, 
	userId,
	thirdUserId,
	thirdChannelId,
	thirdChannelType,
	clientId,
	channelId,
	newTabRedirect
}
