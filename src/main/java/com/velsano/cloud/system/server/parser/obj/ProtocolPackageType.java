package com.velsano.cloud.system.server.parser.obj;

/**
 * The package part of a protocolType, which chooses the handler of a message.
 */
public enum ProtocolPackageType {
	AnimationManager( "IAnimation" )
	, FrameAnimationManager( "IScreen" )
	, ApplicationManager( "ApplicationManager" )
	, ApexCsFrame( "ApexCsFrame" )
	, Debug( "Debug" )
	;

	/**
	 * Compared with the text before the last dot of protocolType, so IScreen selects
	 * FrameAnimationManager.
	 */
	private final String name;

	private ProtocolPackageType( String name ) {
		this.name = name;
	}

	/**
	 * Matching ignores case; unknown or null names give null.
	 */
	public static ProtocolPackageType findByName( String name ) {
		for ( ProtocolPackageType packageType : ProtocolPackageType.values() ) {
			// equalsIgnoreCase(null) is false, so a null name falls through to null.
			if ( packageType.name.equalsIgnoreCase(name) ) {
				return packageType;
			}
		}
		return null;
	}

	public String getName() {
		return name;
	}
}
