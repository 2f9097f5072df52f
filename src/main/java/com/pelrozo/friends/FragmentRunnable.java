package com.pelrozo.friends;

/**
 * Calls the fragment's displayShowcase each time it is run, on the thread that runs it.
 */
final class FragmentRunnable implements Runnable
{
	@Override
	public final void run()
	{
		fragment.displayShowcase();
	}

	FragmentRunnable(FriendsFragment fragment)
	{
		this.fragment = fragment;
	}

	final FriendsFragment fragment;
}
