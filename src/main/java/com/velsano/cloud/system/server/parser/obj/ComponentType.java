package com.velsano.cloud.system.server.parser.obj;

/**
 * Component types of IAnimation.createComponent; invalid marks an unknown one.
 */
public enum ComponentType {
	root( "root" )
	, bitmap( "bitmap" )
	, raw( "raw" )
	, img( "img" )
	, bytearray( "bytearray" )
	, sprite( "sprite" )
	, file( "file" )
	, invalid( "invalid" )
	;

	/**
	 * Compared with the JSON string, ignoring case, by ComponentTypeDeserializer.
	 */
	public final String value;

	private ComponentType( String value ) {
		this.value = value;
	}
}
