// bootloader: placeholder until the EPUB scripts are written
