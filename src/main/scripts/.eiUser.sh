#!/bin/sh
# Prints the user who runs the desktop, after a seven-character prefix that ApplicationLauncher
# drops: the owner of the display's X socket, or else the user running this script.
display=${DISPLAY#*:}
user=$(stat -c %U "/tmp/.X11-unix/X${display%%.*}" 2>/dev/null) || user=$(id -un)
echo "USER = $user"
