/*
 * Turns Android MotionEvents into MotionState objects, one per pointer id, kept in a TreeMap, and
 * forwards them to the listener. Down events create states, moves update existing ones and drop
 * those no longer reported, and pointer-up reports a state and removes it. getPtrInfo loads shared
 * scratch fields that the calling branch reads right after. A listener must be set before events
 * arrive.
 */
package com.samsung.surc.effects.pagechange.ppte;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Iterator;
import java.util.TreeMap;

public class TouchHandlerMulti {
	private TouchHandlerListenerMulti listener;
	public void setListener( TouchHandlerListenerMulti listener ) { this.listener = listener; }
	public TouchHandlerListenerMulti getListener( ) { return listener; }
	
	/**
	 * Live pointers by id; an entry lasts from its down until its pointer-up, until a move no
	 * longer reports it, or until the next gesture's DOWN.
	 */
	TreeMap<Integer,MotionState> mMotionStates = new TreeMap<Integer,MotionState>( );
	
	public void onTouch( final View v, final MotionEvent ev ) {
		boolean ptrInd;
		final int actionType = ev.getActionMasked( );
		switch ( actionType ) {
		case MotionEvent.ACTION_DOWN:
			// No break: after clearing states left from an earlier gesture, DOWN continues into
			// the POINTER_DOWN path.
			if ( mMotionStates.size( ) > 0 ) mMotionStates.clear( );
		case MotionEvent.ACTION_POINTER_DOWN:
			ptrInd = getPtrInfo( ev, ev.getActionIndex( ) );
			if ( ptrInd ) {
				// Start and current positions and times both begin at the touch point.
				MotionState ms = new MotionState( mPtrId, mPtrTime, mPtrTime, mPtrX, mPtrY, mPtrX, mPtrY );
				mMotionStates.put( mPtrId, ms );

				// actionType 0 is ACTION_DOWN, so only the first finger of a gesture is reported
				// as primary.
				listener.onTouch( ms, actionType==0);
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			final MotionState[] mss = new MotionState[ev.getPointerCount( )];
			// Updating first and pruning second lets onMove get one state per reported pointer
			// while the map keeps only those ids.
			updateAddBasedOnMove( mss, ev );
			removeBasedOnMove( mss );
			listener.onMove( mss );
			break;
		case MotionEvent.ACTION_POINTER_UP:
			ptrInd = getPtrInfo( ev, ev.getActionIndex( ) );
			if ( ptrInd ) {
				MotionState ms = mMotionStates.get( mPtrId );
				if ( ms != null ) {
					ms.SetCurrent( mPtrTime, mPtrX, mPtrY );
					listener.onTouchUp( ms );
					mMotionStates.remove( mPtrId );
				}
			} 
			break;

		case MotionEvent.ACTION_CANCEL:
		// The last finger lifting is delivered as onCancel rather than onTouchUp, and the map is
		// cleared only on the next DOWN.
		case MotionEvent.ACTION_UP:
			listener.onCancel( );
			break;
		}
	}
	
	/**
	 * Scratch outputs of getPtrInfo, valid only until its next call.
	 */
	int mPtrInd,mPtrId;
	float mPtrX, mPtrY;
	long mPtrTime;

	private boolean getPtrInfo( final MotionEvent ev, final int evPtrInd ) {
		// findPointerIndex returns -1 for an unknown id; false tells the caller to skip that
		// pointer.
		if ( evPtrInd == -1 ) return false;
		mPtrInd = evPtrInd;
		mPtrId = ev.getPointerId( mPtrInd );
		mPtrX = ev.getX( mPtrInd );
		mPtrY = ev.getY( mPtrInd );
		mPtrTime = ev.getEventTime( );	
        return true;
	}
	private void updateAddBasedOnMove( MotionState[] mss, final MotionEvent ev ) {
		for ( int i = 0; i < mss.length; ++i ) {
			// The map is keyed by pointer id, while mss follows the event's index order.
			final int motionIndex = ev.getPointerId( i );
			if ( !getPtrInfo( ev, ev.findPointerIndex( motionIndex ) ) ) continue;
			
			MotionState ms = mMotionStates.get( motionIndex );
			if ( ms != null ) {
				ms.SetCurrent( mPtrTime, mPtrX, mPtrY );
			} else {
				ms = new MotionState( mPtrId, mPtrTime, mPtrTime, mPtrX, mPtrY, mPtrX, mPtrY );
				mMotionStates.put( mPtrId, ms );
			}
			mss[i] = ms;
		}
	}
	/**
	 * Drops every tracked id absent from mss, using the iterator so removal is allowed during the
	 * walk.
	 */
	private void removeBasedOnMove( MotionState[] mss ) {
		final Iterator<Integer> mssitr = mMotionStates.keySet( ).iterator( );
		while ( mssitr.hasNext( ) ) {
			final int mssi = mssitr.next( );
			boolean found = false;
			for ( int i = 0; i < mss.length; ++i )
				if ( mss[i].pId == mssi ) { found = true; break; }
			if ( !found ) {
				mssitr.remove( );
			}
		}
	}


	/**
	 * Builds a one-line summary of the action name and each pointer's id and integer position,
	 * then logs it at debug level.
	 */
	private void dumpEvent( String tag, String title, MotionEvent ev ) {
	    String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" , 
	            "POINTER_DOWN" , "POINTER_UP", "7?", "8?", "9?" };
	    StringBuilder sb = new StringBuilder( );
	    int action = ev.getAction( );
	    int actionCode = action & MotionEvent.ACTION_MASK;
	    sb.append( "event ACTION_" ).append( names[actionCode] );
	    if ( actionCode == MotionEvent.ACTION_POINTER_DOWN
	            || actionCode == MotionEvent.ACTION_POINTER_UP ) {
	        sb.append( "(pid " ).append( action >> MotionEvent.ACTION_POINTER_ID_SHIFT );
	        sb.append( ")" );
	    }
	    sb.append( "[" );
	    sb.append( "pointers: " ).append( ev.getPointerCount( ) );
	    for ( int i = 0; i < ev.getPointerCount( ); i++ ) {
	        sb.append( "#" ).append( i );
	        sb.append( "(pid " ).append( ev.getPointerId( i ) );
	        sb.append( ")=" ).append( ( int ) ev.getX( i ) );
	        sb.append( "," ).append( ( int ) ev.getY( i ) );
	        if ( i + 1 < ev.getPointerCount( ) )
	            sb.append( ";" );
	    }

	    sb.append( "]" );
	    Log.d( tag, title + sb.toString( ) );
	}
}
