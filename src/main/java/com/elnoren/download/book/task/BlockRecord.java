package com.elnoren.download.book.task;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One block of a block download: its size and the bytes of it done.
 */
class BlockRecord {
	AtomicInteger done;
	int size;
}
